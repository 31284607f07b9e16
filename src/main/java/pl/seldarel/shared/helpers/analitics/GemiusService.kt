/*
 * Declares an empty class with no members or behavior.
 */
package pl.seldarel.shared.helpers.analitics

class GemiusService
