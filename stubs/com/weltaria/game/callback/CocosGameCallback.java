// Stand-in for the Cocos engine's game bridge, which GameCallback.getInstance() picks when the app
// type is COCOS_GAME_APP. The Cocos engine is not part of this build and this app is not a Cocos
// game, so results go to the game screen through GameCallbackDispatcher as for any other app.
package com.weltaria.game.callback;

class CocosGameCallback {

    static GameCallback getInstance() {
        return GameCallbackDispatcher.getDispatcher();
    }
}
