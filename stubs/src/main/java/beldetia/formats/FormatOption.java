// Stand-in for the toolkit's FormatOption annotation: describes one option of a format and how it is written.
package beldetia.formats;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormatOption {
    String name();

    String description();

    String string();

    int order();
}
