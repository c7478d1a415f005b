/*
 * Declares an empty class with no members.
 */
package unnamed

class ToolQuizRequest
