/*
 * Empty package-private class with no members or behavior.
 */
package jp.co.dalvozo.mcbook;

class Placeholder {}
