/*
 * A type with no members, used only as CommentRowHolder's ignored constructor parameter.
 */
package app.thumbnail.list;

class CommentRowArg {
}
