/*
 * Empty class with no state, so only its type carries meaning.
 */
package com.syvolio.core.data

class FinishRefreshEvent {
}
