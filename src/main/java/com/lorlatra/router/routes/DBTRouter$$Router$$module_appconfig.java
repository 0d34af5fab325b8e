package com.lorlatra.router.routes;

import com.lorlatra.annotation.router.DBTRouter;
import com.lorlatra.annotation.router.IRouterService;
import com.weltaria.route.upgrade.ForeignUpgradeProvider;
import com.tallara.appconfig.foreign.ForeignUpgradeImpl;

/**
 * Registers the upgrade provider implementation so lookups by ForeignUpgradeProvider resolve to
 * ForeignUpgradeImpl.
 */
public final class DBTRouter$$Router$$module_appconfig implements IRouterService {
  @Override
  public void loadInto() {
    DBTRouter.getInstance().loadSingleProvider(ForeignUpgradeProvider.class, new ForeignUpgradeImpl());
  }
}
