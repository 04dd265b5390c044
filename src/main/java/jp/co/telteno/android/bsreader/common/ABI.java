package jp.co.telteno.android.bsreader.common;

/**
 * 端末の ABI. getName() は Build.SUPPORTED_ABIS の名前。
 * BSLib.initGradia は ordinal 2 (NEON 確認あり) と 3～5 で Gradia を使います。
 */
enum ABI {
	UNKNOWN("unknown"),
	ARMEABI("armeabi"),
	ARMEABI_V7A("armeabi-v7a"),
	ARM64_V8A("arm64-v8a"),
	X86("x86"),
	X86_64("x86_64");

	private final String name;

	ABI(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}
}
