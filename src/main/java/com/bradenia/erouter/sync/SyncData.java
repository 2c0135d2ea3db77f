/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.bradenia.erouter.sync;

public class SyncData {
}
