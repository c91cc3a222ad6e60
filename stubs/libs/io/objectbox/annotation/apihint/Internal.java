/* Small in-memory replacement of the ObjectBox 1.x Java API: only what this app calls. */
package io.objectbox.annotation.apihint;

/** Marks members meant for generated code only. */
public @interface Internal {
}
