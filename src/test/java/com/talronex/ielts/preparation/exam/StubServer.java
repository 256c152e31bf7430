package com.talronex.ielts.preparation.exam;

import org.junit.rules.ExternalResource;

import stubserver.ApiServer;

/**
 * Runs the stand-in API server around each test, with the app's server settings pointed at it.
 */
public class StubServer extends ExternalResource {
    ApiServer api;

    @Override
    protected void before() {
        api = ApiServer.start();
        api.pointAppConfig();
    }

    @Override
    protected void after() {
        api.stop();
    }
}
