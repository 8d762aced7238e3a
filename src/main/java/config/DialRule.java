/*
 * Plain mutable holder whose public fields default to off, zero, null and an empty tag set.
 */
package config;

import java.util.HashSet;
import java.util.Set;

public class DialRule {
    public boolean enabled = false;
    public int level = 0;
    public String name = null;
    public Set tags = new HashSet();
}
