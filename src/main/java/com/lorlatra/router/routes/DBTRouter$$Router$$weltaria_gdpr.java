/*
 * Loaded by name from DBTRouter.init. Each loadInto call creates a new GdprProviderImpl, which
 * replaces any instance registered earlier for GDPRProvider.
 */
package com.lorlatra.router.routes;

import app.gdpr.partner.provider.GdprProviderImpl;
import com.lorlatra.annotation.router.DBTRouter;
import com.lorlatra.annotation.router.IRouterService;
import com.weltaria.route.privacy.GDPRProvider;

/**
 * Registers GdprProviderImpl as the single provider returned for GDPRProvider lookups.
 */
public final class DBTRouter$$Router$$weltaria_gdpr implements IRouterService {
  @Override
  public void loadInto() {
    DBTRouter.getInstance().loadSingleProvider(GDPRProvider.class, new GdprProviderImpl());
  }
}
