/*
 * Stand-in for CognitoUserAttributes of the AWS Cognito user-pool SDK (not on the classpath): the
 * attributes a user signs up with, by name ("email").
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {
    private final Map<String, String> attributes = new HashMap<>();

    public void addAttribute(String attributeName, String attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

    String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }
}
