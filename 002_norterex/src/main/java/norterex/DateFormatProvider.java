package norterex;

import java.text.DateFormat;

/**
 * Supplies the format dates are shown in.
 */
@FunctionalInterface
public interface DateFormatProvider {

    /** The locale's medium date and short time. */
    DateFormatProvider DEFAULT = () -> DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    DateFormat getDateFormat();
}
