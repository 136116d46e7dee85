/*
 * Runs the whole flow once: init agreeing to the protocol, login, role report, pay and exit. It
 * prints each answer and asserts nothing beyond the waits inside Game.
 */
package com.talvavia.sdk.vivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the game once and prints what the SDK answers: mvn -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        Game game = new Game();
        System.out.println("init: " + game.init(true));
        System.out.println("login: " + game.login("open-1", "vivo-token"));
        game.sdk.setRoleInfo(game.activity, Game.role());
        System.out.println("role reported: " + game.sdk.getSDKConfig().getChannelAttach());
        game.sdk.pay(game.activity, Game.order(600), game);
        System.out.println("pay: " + game.next());
        game.sdk.showExit(game.activity);
        System.out.println("exit: " + game.next());
    }
}
