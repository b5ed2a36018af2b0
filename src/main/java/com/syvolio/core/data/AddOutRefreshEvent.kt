/*
 * Class with no fields, so only its type carries meaning.
 */
package com.syvolio.core.data

class AddOutRefreshEvent
