/*
 * Runtime-retained annotation for fields and types holding one required double, readable through
 * reflection at run time.
 */
package serialization.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD, ElementType.TYPE})
public @interface VersionMarker {
    public double value();
}
