package com.melnelio.jiakao.client;

import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.IOException;

import examserver.ExamServer;

/**
 * For the host only: Fresco's SoLoader can't load native libraries under Robolectric.
 * Unless -Djiakao.server names a running server, the exam server replacement is started
 * in-process on a free loopback port, once, and Urls is pointed at it.
 */
public class TestApplication extends JiaKaoApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (System.getProperty("jiakao.server") == null) {
            try {
                System.setProperty("jiakao.server", new ExamServer(new File("stubs/bank.json")).start(0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
