// Stand-in for the Adjust SDK, which no registry serves: how much the SDK logs.
package com.adjust.sdk;

public enum LogLevel {
    ERROR
}
