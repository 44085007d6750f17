package payresult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}" taken apart: resultStatus "9000"
 * paid, "8000" waiting for confirmation, others not paid; result is what the server verifies.
 */
public class PayResult {
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");
    private String resultStatus, result;

    public PayResult(String rawResult) {
        Matcher m = PART.matcher(rawResult == null ? "" : rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
