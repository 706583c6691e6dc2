/*
 * Checks a file location input for the web validation framework. getValid rejects empty input and,
 * when the application has a "yfc-file-location-pattern" expression configured, requires the whole
 * input to match it; otherwise it returns the input unchanged. getSafe gives the stripped form
 * used in error messages.
 */
package com.obbenor.woodstock.util.frame.file.impl;

import com.ibm.icu.lang.UCharacter;
import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.regex.Pattern;

public class PLTFileLocationRule extends SCJavaValidationRule<SCUIWebValidationContext> {
    @Override
    public String getValidInput(String inputName, String unchanged) throws SCValidationException {
        return null;
    }

    @Override
    public String getValid(String inputName, String input) throws SCValidationException {

        // An empty input fails with error_input_required, and the input is passed as the only
        // message parameter.
        if (YFCCommon.isStringVoid(input)) {
            SCValidationException ex = new SCValidationException("error_input_required",
                    "Input required: context=" + inputName + ", input=" + getSafe(inputName, input), inputName);
          String[] messageParams = new String[] {input};
          ex.setUserMessageForammters(messageParams);
          throw ex;
        }

        SCUIWebValidationContext validationContext = getValidationContext();
        String applicationId = validationContext.getApplicationId();

        // check the input against the configured file location pattern, if any
        SCRegularExpression regularExpression = SCRegularExpressionHelper
                .getRegularExpression("yfc-file-location-pattern", applicationId);
        // With no pattern configured for the application, any non-empty input is accepted.
        if (!YFCCommon.isVoid(regularExpression)) {
            Pattern compiledJavaPattern = regularExpression.getCompiledJavaPattern();
            // matches() requires the whole input to fit the pattern. For example, pattern [a-z]+
            // rejects abc1 even though abc matches.
            if (!compiledJavaPattern.matcher(input).matches()) {
                String errorMsg = SCRegularExpressionHelper.getWhitelistErrorMessage(compiledJavaPattern.pattern(),
                        applicationId);

                SCValidationException ex = new SCValidationException(errorMsg,
                        "Input does not conform to pattern: context=" + inputName + ", pattern=" + compiledJavaPattern.pattern() + ", Input="
                                + getSafe(inputName, input), inputName);
              String[] messageParams = new String[] {compiledJavaPattern.pattern(), getSafe(inputName, input)};
              ex.setUserMessageForammters(messageParams);
              throw ex;
            }
        }

        return input;
    }

    @Override
    public String getSafe(String objectName, String object) {

        // Keeps only Unicode letters, digits and underscores as ICU classifies them. For example,
        // "my file_1.txt" becomes "myfile_1txt", and void input gives "".
        if (YFCCommon.isStringVoid(object)) {
            return "";
        }
        StringBuffer stripped = new StringBuffer();
        for (int i = 0; i < object.length(); i++) {
            char c = object.charAt(i);
            if (UCharacter.isLetterOrDigit(c) || String.valueOf(c).equals("//")
                    || String.valueOf(c).equals("_")) {
                stripped.append(c);
            }

        }

        return stripped.toString();
    }
}
