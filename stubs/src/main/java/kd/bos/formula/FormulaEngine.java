// Stand-in for the platform's FormulaEngine: the variables of an expression are its names that are not
// quoted, not keywords and not called as functions.
package kd.bos.formula;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaEngine {

    private static final Pattern TOKEN = Pattern.compile("'[^']*'|\"[^\"]*\"|([A-Za-z_][A-Za-z0-9_.]*)(\\s*\\()?");
    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "true", "false", "null");

    public static String[] extractVariables(String expression) {
        Set<String> variables = new LinkedHashSet<>();
        Matcher matcher = TOKEN.matcher(expression);
        while (matcher.find()) {
            String name = matcher.group(1);
            if (name != null && matcher.group(2) == null && !KEYWORDS.contains(name.toLowerCase())) {
                variables.add(name);
            }
        }
        return variables.toArray(new String[0]);
    }
}
