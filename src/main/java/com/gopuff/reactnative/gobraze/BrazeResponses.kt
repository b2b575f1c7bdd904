/*
 * Empty record singletons that Braze start and stop resolve with.
 */
package com.gopuff.reactnative.gobraze

import expo.modules.kotlin.records.Record

data object BrazeStartResponse : Record

data object BrazeStopResponse : Record
