package norterex;

import lombok.Value;

/**
 * How a compare reads its sides: whether line separators are made alike before the lines are compared.
 */
@Value
public class CompareOptions {
    boolean ignoreLineEndings;
}
