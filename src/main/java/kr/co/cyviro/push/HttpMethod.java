package kr.co.cyviro.push;

/**
 * Request methods of the push and referrer senders; the name is what setRequestMethod receives.
 */
public enum HttpMethod {
    POST
}
