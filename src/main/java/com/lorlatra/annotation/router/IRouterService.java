/*
 * Route tables are created by reflection, so implementations need an accessible no-argument
 * constructor.
 */
package com.lorlatra.annotation.router;

/**
 * A route table: each module's generated DBTRouter$$Router$$<module> class implements it and, in
 * loadInto(), registers its providers with DBTRouter.
 */
public interface IRouterService {
    void loadInto();
}
