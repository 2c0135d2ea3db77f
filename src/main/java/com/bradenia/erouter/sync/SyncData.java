package com.bradenia.erouter.sync;

/**
 * Class with no members.
 */
public class SyncData {
}
