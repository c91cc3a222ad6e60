/* Stand-in for the Getui push SDK (not served here): a notification; the stand-in shows none. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
