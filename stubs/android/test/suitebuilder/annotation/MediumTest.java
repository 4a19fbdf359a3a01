// Stand-in for the test-size annotation of the platform's old test library (not in the SDK jar).
package android.test.suitebuilder.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a medium-sized test; it has no effect at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MediumTest {
}
