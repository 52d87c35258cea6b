/*
 * Immutable pair of a token type and a token value, fixed once by the constructor and read back
 * only through the two getters.
 */
package com.torleza.mg.torleza.entities;

public class AccessToken {
    private final String TokenType;
    private final String AccessToken;

    public String getTokenType() {
        return TokenType;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public AccessToken(String tokenType, String accessToken) {
        TokenType = tokenType;
        AccessToken = accessToken;
    }
}
