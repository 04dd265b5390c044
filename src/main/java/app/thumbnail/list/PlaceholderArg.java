/*
 * A type with no members, used only as ThumbnailLoader's ignored constructor parameter.
 */
package app.thumbnail.list;

class PlaceholderArg {
}
