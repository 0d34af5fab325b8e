/*
 * Registers a PrivacyPolicyProviderImpl instance with the DBTRouter singleton as the single
 * provider for PrivacyBaseProvider each time loadInto runs.
 */
package com.lorlatra.router.routes;

import com.common.privacy.base.policy.PrivacyPolicyProviderImpl;
import com.lorlatra.annotation.router.DBTRouter;
import com.lorlatra.annotation.router.IRouterService;
import com.weltaria.route.privacy.PrivacyBaseProvider;

public final class DBTRouter$$Router$$weltaria_privacy_base implements IRouterService {
  @Override
  public void loadInto() {
    DBTRouter.getInstance().loadSingleProvider(PrivacyBaseProvider.class, new PrivacyPolicyProviderImpl());
  }
}
