/*
 * A type with no members, used only as BookmarkRowHolder's ignored constructor parameter.
 */
package app.thumbnail.list;

class RowHolderArg {
}
