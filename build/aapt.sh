#!/usr/bin/env bash
# Makes R.java for the app and the packages whose R the sources import, and the resource package
# that Robolectric loads. Called by Maven (generate-sources) with the AARs copied to target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out" target/resources/com/android/tools
# Each AAR: unpacked into target/aar/NAME, its classes.jar into target/classes.
mkdir -p target/aar target/classes
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -d "target/aar/$name" ]; then
    unzip -o -q "$aar" -d "target/aar/$name"
    [ -f "target/aar/$name/classes.jar" ] && unzip -o -q "target/aar/$name/classes.jar" -d target/classes -x 'META-INF/*'
  fi
done
args=()
extra=com.weltaria.common:com.tallara.appconfig:com.lorlatra.gdpr:com.common.privacy.base
for dir in target/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F target/app.ap_
cat > target/resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.app.aihuihua
PROPS
