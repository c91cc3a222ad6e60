/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox;

/** Only a parameter type here: the in-memory store has no transactions. */
public class Transaction {
}
