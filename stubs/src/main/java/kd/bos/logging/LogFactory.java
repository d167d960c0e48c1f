// Stand-in for the platform's LogFactory: hands on to java.util.logging, filling each {} with an argument.
package kd.bos.logging;

import java.util.logging.Logger;
import java.util.regex.Matcher;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return (message, args) -> {
            for (Object arg : args) {
                message = message.replaceFirst("\\{}", Matcher.quoteReplacement(String.valueOf(arg)));
            }
            logger.info(message);
        };
    }
}
