// Stand-in for the Flutter engine's FlutterFragment (the Flutter engine is not part of this build):
// a plain androidx Fragment bound to a cached engine. It draws nothing (no Dart UI runs); it records
// the events its activity forwards to it and its own lifecycle, so a test can see them arrive.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.List;

public class FlutterFragment extends Fragment {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    private final List<String> events = new ArrayList<>();
    private FlutterEngine engine;

    public FlutterFragment() {
    }

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** The cached engine must exist when the fragment attaches; otherwise it cannot run. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID);
        engine = FlutterEngineCache.getInstance().get(engineId);
        if (engine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
        events.add("onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty FrameLayout stands in for the view, so nothing is drawn and the render mode the
        // builder stores is never read; the Flutter FlutterFragment builds a FlutterView here that
        // renders the engine's Dart UI.
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        events.add("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        events.add("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        events.add("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        events.add("onDestroy");
    }

    /**
     * This and the other forwarded calls below only append their name to events; in Flutter they
     * reach the engine, so that, for example, a back press asks Dart to pop its current route.
     */
    public void onBackPressed() {
        events.add("onBackPressed");
    }

    public void onNewIntent(Intent intent) {
        events.add("onNewIntent");
    }

    public void onPostResume() {
        events.add("onPostResume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("onRequestPermissionsResult");
    }

    public void onTrimMemory(int level) {
        events.add("onTrimMemory");
    }

    public void onUserLeaveHint() {
        events.add("onUserLeaveHint");
    }

    /** What reached this fragment so far (forwarded calls and lifecycle), oldest first. */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** How many times the given event (e.g. "onBackPressed") reached this fragment. */
    public int countEvents(String name) {
        int n = 0;
        for (String e : events) {
            if (e.equals(name)) n++;
        }
        return n;
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private RenderMode renderMode = RenderMode.surface;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putString(ARG_RENDER_MODE, renderMode.name());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
