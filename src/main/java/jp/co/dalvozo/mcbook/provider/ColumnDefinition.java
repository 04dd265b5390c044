package jp.co.dalvozo.mcbook.provider;

/**
 * A column that ensureColumns adds to an existing table when it is missing.
 */
final class ColumnDefinition {
    final String name;
    final String type;
    final String defaultValue;

    ColumnDefinition(String name, String type, String defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }
}
