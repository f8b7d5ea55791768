/*
 * Declares HabunPreference, a class with no members or state.
 */
package com.renlavo.habun.data.sources.local

class HabunPreference
