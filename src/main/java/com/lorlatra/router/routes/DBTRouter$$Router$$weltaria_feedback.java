/*
 * Registers a FeedBackProviderImpl instance with the DBTRouter singleton as the single provider
 * for FeedBackProvider when the router calls loadInto.
 */
package com.lorlatra.router.routes;

import com.lorlatra.annotation.router.DBTRouter;
import com.lorlatra.annotation.router.IRouterService;
import com.weltaria.route.feedback.FeedBackProvider;
import com.tallara.feedback.provider.FeedBackProviderImpl;

public final class DBTRouter$$Router$$weltaria_feedback implements IRouterService {
  @Override
  public void loadInto() {
    DBTRouter.getInstance().loadSingleProvider(FeedBackProvider.class, new FeedBackProviderImpl());
  }
}
