/*
 * Test runner used through @RunWith by AppStart and GreedyGameUnitsTest. Before each test it flips
 * one flag on the sandbox's test environment and then hands over to Robolectric's normal setup.
 */
package com.solveno.videoapp.start;

import org.junit.runners.model.FrameworkMethod;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric, with the manifest's content providers created before Application.onCreate as Android does
 * (Robolectric leaves that off by default). The process lifecycle learns of activity starts through one.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws Exception {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The cast assumes the sandbox Robolectric gives its own runner; the setter is then looked
        // up by name at run time, and if it is absent getMethod throws NoSuchMethodException and
        // the test fails before it starts.
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // The flag is set before super.beforeTest, because that call creates the application, and
        // providers are installed as part of that step.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
