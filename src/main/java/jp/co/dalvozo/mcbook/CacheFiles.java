/*
 * Manages the on-disk cache of book content. It builds media and cache directory paths, writes and
 * reads one-byte cache-state flags in two marker files, copies decrypted content files into a
 * temporary tree, and prunes sibling cache directories. cachecheck.dat puts a key before its flag,
 * derived from the device's Android ID and the size of 0001/Text/aText.dat, so readCacheFlag
 * accepts it only when that ID and size are unchanged. cachecheck2.dat puts a random prefix before
 * its flag, which readCache2Flag ignores. Both readers return 0, 1 or 2, or -1 for missing,
 * mismatched or out-of-range data; both writers return 0, -5 when storage is full, or -4 on other
 * I/O errors.
 */
package jp.co.dalvozo.mcbook;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

import app.util.CommonUtils;
import jp.co.dalvozo.mcbook.source.FileUtils;
import jp.co.dalvozo.mecl.MeCL;

public class CacheFiles {

	/**
	 * Passes the root, "/Video/" and the partial path to CommonUtils.concat3; buildAudioPath below
	 * does the same with "/Audio/".
	 */
	public static String buildVideoPath( String contentRootPath, String mediaPartialPath )
	{
		return CommonUtils.concat3( contentRootPath, "/Video/", mediaPartialPath );
	}

	public static String buildAudioPath( String contentRootPath, String mediaPartialPath )
	{
		return CommonUtils.concat3( contentRootPath, "/Audio/", mediaPartialPath );
	}

	/**
	 * File.delete returns false without throwing when a file is absent, so both markers can be
	 * removed without checking for them first.
	 */
	public static void deleteCacheChecks( File contentRootPath )
	{
		new File( contentRootPath, "cachecheck.dat" ).delete();
		new File( contentRootPath, "cachecheck2.dat" ).delete();
	}

	static int readCache2Flag( File contentRootPath )
	{
		final File cacheCheckFile = new File( contentRootPath, "cachecheck2.dat" );
		if ( !cacheCheckFile.exists() )
		{
			return -1;
		}

		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		int cacheFlag = -1;
		try
		{
			in = new FileInputStream( cacheCheckFile );
			out = new ByteArrayOutputStream();
			// Reads the whole file in 1 MiB chunks, but only the final byte decides the result.
			// For example, 8 bytes ending in 0x02 give 2, while a last byte of 3 leaves -1.
			byte[] buf = new byte [1024 * 1024];
			int len;
			while( ( len = in.read( buf ) ) != -1 )
			{
				out.write( buf, 0, len );
			}
			final byte[] b = out.toByteArray();
			// An empty file keeps the -1 result.
			if ( b.length > 0 )
			{
				final byte flag = b[b.length-1];
				if (   flag == 0
					|| flag == 1
					|| flag == 2 )
				{
					cacheFlag = flag;
				}
			}
		}
		catch ( FileNotFoundException e )
		{
		}
		catch ( NumberFormatException e )
		{
		}
		catch ( IOException e )
		{
		}
		finally
		{
			if ( in != null ) {
				try
				{
					in.close();
				}
				catch ( IOException e )
				{
					//		            ignore
				}
			}
			if ( out != null ) {
				try
				{
					out.close();
				}
				catch ( IOException e )
				{
					//		            ignore
				}
			}
		}

		return cacheFlag;
	}

	/**
	 * Deletes any old marker, then writes exactly 8 bytes: 7 random bytes followed by the flag
	 * cast to a byte, so a flag of 258 would be stored and later read back as 2.
	 */
	static int writeCache2Flag( File contentRootPath, int cacheFlag )
	{
		final File cacheCheckFile = new File( contentRootPath, "cachecheck2.dat" );
		if ( cacheCheckFile.exists() )
		{
			cacheCheckFile.delete();
		}

		FileOutputStream out = null;
		try
		{
			final Random random = new Random();
			final byte[] crc = new byte [7];
			random.nextBytes( crc );
			
			final byte[] buf = new byte [8];
			System.arraycopy( crc, 0, buf, 0, crc.length);
			buf[buf.length-1] = (byte)cacheFlag;

			out = new FileOutputStream( cacheCheckFile );
			out.write( buf );
			return 0;
		}
		catch ( IOException e )
		{
			// Failures are told apart by the exception message: a full device gives -5 and any
			// other I/O error gives -4.
			if ( e.getMessage().contains( "No space left on device" ) )
			{
				return -5;
			}
			return -4;
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( IOException e )
				{
					//  		  ignore
				}
			}
		}
	}

	/**
	 * The key is recomputed each time it is needed rather than stored, so writeCacheFlag and
	 * readCacheFlag agree only while the Android ID and the size of aText.dat stay the same
	 * between the two calls.
	 */
	private static byte[] deriveCacheKey( Context context, File contentRootPath )
	{
		final String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID );
		
		byte[] deriveKey = null;
		
		// A null or empty ID falls back to a one-byte key, so the XOR loop and the stored prefix
		// always have at least one byte.
		if ( TextUtils.isEmpty( androidId ) )
		{
			deriveKey = new byte[1];
			deriveKey[0] = 0;
		}
		else
		{
			// String.getBytes uses the platform default charset.
			deriveKey = androidId.getBytes();
		}
		
		long textAtSize = 0;
		final File aTextDatFile = new File( contentRootPath, "0001/Text/aText.dat" );
		if ( aTextDatFile.exists() )
		{
			textAtSize = aTextDatFile.length();
		}
		
		// XOR the key alternately with the inverted lowest and second-lowest bytes of the file size
		final byte[] bitOps = {
			(byte)(~(0x0000000000FF & textAtSize)),
			(byte)(~((0x00000000FF00 & textAtSize) >>> 8))
		};
		// Example: for a file size of 0x1234 the masks are ~0x34 = 0xCB and ~0x12 = 0xED. Key
		// bytes 0, 2, 4… are XORed with 0xCB and bytes 1, 3, 5… with 0xED. A missing file counts
		// as size 0, which makes both masks 0xFF.
		for ( int i = 0 ; i < deriveKey.length ; i++ )
		{
			deriveKey[i] ^= bitOps[i % 2];
		}

		return deriveKey;
	}

	/**
	 * Writes the derived key followed by one flag byte, so the file is one byte longer than the
	 * key.
	 */
	static int writeCacheFlag( Context context, File contentRootPath, int cacheFlag )
	{
		final File cacheCheckFile = new File( contentRootPath, "cachecheck.dat" );
		if ( cacheCheckFile.exists() )
		{
			cacheCheckFile.delete();
		}

		FileOutputStream out = null;
		try
		{
			final byte[] crc = deriveCacheKey( context, contentRootPath );
			
			// The layout must match readCacheFlag, which treats everything except the last byte as
			// the key.
			final byte[] buf = new byte [crc.length + 1];
			System.arraycopy( crc, 0, buf, 0, crc.length);
			buf[buf.length-1] = (byte)cacheFlag;

			out = new FileOutputStream( cacheCheckFile );
			out.write( buf );
			return 0;
		}
		catch ( IOException e )
		{
			if ( e.getMessage().contains( "No space left on device" ) )
			{
				return -5;
			}
			return -4;
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch ( IOException e )
				{
		              //  		  ignore
	            }
			}
		}
	}

	static int readCacheFlag( Context context, File contentRootPath )
	{
		final File cacheCheckFile = new File( contentRootPath, "cachecheck.dat" );
		if ( !cacheCheckFile.exists() )
		{
			return -1;
		}

		FileInputStream in = null;

		int cacheFlag = -1;
		try
		{
			in = new FileInputStream( cacheCheckFile );
			// The buffer is sized from the file length taken at this point. The loop stops when
			// read returns 0 (buffer full) or -1 (end of file), so any bytes appended after the
			// size check are not read.
			byte[] istreamBuf = new byte [(int)cacheCheckFile.length()];
			int pos = 0;
			while ( true )
			{
				int readLen = in.read( istreamBuf, pos, istreamBuf.length - pos );
				if ( readLen > 0 )
				{
					pos = pos + readLen;
				}
				else
				{
					break;
				}
			}
			
			// A zero-length file skips the key check and returns -1.
			if ( istreamBuf.length > 0 )
			{
				// everything but the last byte must match the key derived from this device
				final byte[] expd = new byte[istreamBuf.length - 1];
				
				System.arraycopy( istreamBuf, 0, expd, 0, expd.length );

				final byte[] derivedKey = deriveCacheKey( context, contentRootPath );
				
				// A key from a different device ID or a different aText.dat size returns -1 here;
				// the finally block still closes the stream.
				if ( !Arrays.equals( expd, derivedKey ) )
				{
					return -1;
				}

				final byte flag = istreamBuf[ istreamBuf.length - 1 ];
				if (   flag == 0
					|| flag == 1
					|| flag == 2 )
				{
					cacheFlag = flag;
				}
			}
		}
		catch ( FileNotFoundException e )
		{
		}
		catch ( NumberFormatException e )
		{
		}
		catch ( IOException e )
		{
		}
		finally
		{
			if ( in != null ) {
				try
				{
					in.close();
				}
				catch ( IOException e )
				{
					//		            ignore
				}
			}
		}

		return cacheFlag;
	}

	/**
	 * Joins the entries as alternatives inside one group, e.g. {"a", "b", "c"} becomes "(a|b|c)".
	 * Entries are not escaped, so regex metacharacters in them stay active, and the array needs at
	 * least one element.
	 */
	static Pattern buildAlternationPattern( String[] aSuffixes )
    {
        final StringBuilder regex = CommonUtils.newBuilderOf( "(" );
        regex.append( aSuffixes[0] );
        for ( int idx = 1; idx < aSuffixes.length; idx++ )
        {
            regex.append( "|" );
            regex.append( aSuffixes[idx] );
        }
        regex.append( ")" );
        return Pattern.compile( regex.toString() );
    }

    /**
     * Walks the tree and deletes only files ending in .dat, .dat__, .da2 or .da2__; directories
     * themselves are kept. At the top level with deleteFlag false, nothing is deleted until the
     * walk enters a directory named Fonts or Image. From there, deletion stays on for that whole
     * subtree.
     */
    private static void deleteCacheFiles(File targetPath, boolean deleteFlag)
    {
        File[] entries = targetPath.listFiles();
        if (entries != null)
        {
            for (int i = 0; i < entries.length; i++)
            {
                if (entries[i].isDirectory())
                {
                    boolean deleteSubFlag = deleteFlag;
                    if (deleteFlag == false)
                    {
                        String f = entries[i].getName();
                        if (f.equals("Fonts") || f.equals("Image"))
                        {
                            deleteSubFlag = true;
                        }
                    }
                    deleteCacheFiles(entries[i], deleteSubFlag);
                }
                else
                {
                    if (deleteFlag)
                    {
                        String f = entries[i].getName();
                        if (f.endsWith(".dat") || f.endsWith(".dat__") || f.endsWith(".da2") || f.endsWith(".da2__"))
                        {
                            entries[i].delete();
                        }
                    }
                }
            }
        }
    }
    
	/**
	 * Given a directory, recurses over its children; given a file, copies that one file. Returns 0
	 * if the target already exists, the engine's result after a copy, or -1 when the path is too
	 * short or no original name is found.
	 */
	public static int copyCachedFiles( MeClEngine mCLE,
			File contentRootPath, File tempContentRootPath,
			String regionRelPath )
	{
		final File nextFile = new File( contentRootPath, regionRelPath );
		if ( nextFile.isDirectory() )
		{
			int result = -1;
			final File[] aChildren = nextFile.listFiles();
			// Each child overwrites result, so only the last child's status is returned, and an
			// empty directory returns -1.
			for ( File file : aChildren )
			{
				result = copyCachedFiles( mCLE, contentRootPath, tempContentRootPath, regionRelPath + "/" + file.getName() );
			}
			return result;
		}
		else
		{
			// The relative path needs at least three segments. For "0001/Text/a.dat", section is
			// "0001", reign is "Text" and the name is "a.dat". For "0001/Text/sub/a.dat", "sub" is
			// dropped from the target path built below.
			final String[] aRegionRelPathParts = regionRelPath.split( "/" );
			if ( aRegionRelPathParts.length <= 2 )
			{
				return -1;
			}
			final String scheme = contentRootPath.getAbsolutePath();
			final String section = aRegionRelPathParts[0];
			final String reign = aRegionRelPathParts[1];
			final String reignDisplayName =
				new File( regionRelPath ).getName();

			String selectedName =
				MeCL.getOriginalName( scheme, section, reign, reignDisplayName );

			// If the name lookup fails for a ".dat" file, it retries with the extension changed,
			// e.g. "a.dat" is retried as "a.da2".
			if (   selectedName == null
				&& reignDisplayName.endsWith( ".dat" ) )
			{
				selectedName =
					MeCL.getOriginalName( scheme,
					                      section,
					                      reign,
					                      reignDisplayName.replaceAll( "\\.dat$", "\\.da2" ) );
			}
			
			if ( !TextUtils.isEmpty( selectedName ) )
			{
				final File publicReignFile =
					new File(
					  contentRootPath,
					  regionRelPath
					);
				
				final File newProtoFile =
					new File(
					  tempContentRootPath,
					  section + "/" + reign + "/" + selectedName
					);

				// An existing target is treated as already copied and is not rewritten.
				if ( newProtoFile.exists() )
				{
					return 0;
				}
				else
				{
					// The parent directories are created before the engine writes the decrypted
					// file to the new path.
					FileUtils.ensureParentDir( newProtoFile );
					return mCLE.writeDecryptedFile(
					  publicReignFile.getAbsolutePath(),
					  newProtoFile.getAbsolutePath());
				}
			}
			
			return -1;
		}
	}

	/**
	 * Single-file form of copyCachedFiles: the same name lookup, .da2 retry, skip-if-present and
	 * decrypt steps, without descending into directories.
	 */
	public static int copyCachedFile( MeClEngine mCLE,
			File contentRootPath, File tempContentRootPath,
			String regionRelPath )
	{

		final String[] aRegionRelPathParts = regionRelPath.split( "/" );
		if ( aRegionRelPathParts.length <= 2 )
		{
			return -1;
		}
		final String scheme = contentRootPath.getAbsolutePath();
		final String section = aRegionRelPathParts[0];
		final String reign = aRegionRelPathParts[1];
		final String reignDisplayName =
			new File( regionRelPath ).getName();

		String selectedName =
			MeCL.getOriginalName( scheme, section, reign, reignDisplayName );

		if (   selectedName == null
			&& reignDisplayName.endsWith( ".dat" ) )
		{
			selectedName =
				MeCL.getOriginalName( scheme,
				                      section,
				                      reign,
				                      reignDisplayName.replaceAll( "\\.dat$", "\\.da2" ) );
		}

		if ( !TextUtils.isEmpty( selectedName ) )
		{
			final File publicReignFile =
					new File(
							contentRootPath,
							regionRelPath
							);

			final File newProtoFile =
					new File(
							tempContentRootPath,
							section + "/" + reign + "/" + selectedName
							);

			if ( newProtoFile.exists() )
			{
				return 0;
			}
			else
			{
				FileUtils.ensureParentDir( newProtoFile );
				return mCLE.writeDecryptedFile(
						publicReignFile.getAbsolutePath(),
						newProtoFile.getAbsolutePath());
			}
		}

		return -1;
	}

    /**
     * Returns false if cacheRoot exists but is not a directory, or if it cannot be created;
     * otherwise returns true even when it deletes cacheRoot further down.
     */
    static boolean trimCacheDir(File cacheRoot)
    {
        if (cacheRoot.exists() && cacheRoot.isDirectory() == false)
        {
            return false;
        }
        
        if (cacheRoot.exists() == false)
        {
            if (cacheRoot.mkdirs() == false)
            {
                return false;
            }
        }
        // The root's timestamp is refreshed before its siblings are listed and sorted, so the
        // comparator sees it as just used.
        cacheRoot.setLastModified(System.currentTimeMillis());
    
        // The listing includes cacheRoot itself along with every other directory under the same
        // parent.
        File[] caches = cacheRoot.getParentFile().listFiles();
        if (caches != null)
        {
            Arrays.sort(caches, new FileModifiedComparator());
            
            int threshold = 3;
            
            // 先頭の3件より後のキャッシュを削除する
            for (int i=0; i<caches.length; i++)
            {
                if (i >= threshold)
                {
                	if(i < threshold)
					{
                		final int cacheFlag = CacheFiles.readCache2Flag( caches[i] );
						if (   cacheFlag != -1
							&& cacheFlag != 2 )
						{
							// caches[i]のタイムスタンプ保持
							final long lastModifiedOrig = caches[i].lastModified();
                            
							CacheFiles.deleteCacheFiles( caches[i], false );
                            
							final File cacheCheckFile = new File( caches[i], "cachecheck2.dat" );
							if ( cacheCheckFile.exists() ) {
								cacheCheckFile.delete();
							}
                            
							// caches[i]のタイムスタンプ復元
							caches[i].setLastModified(lastModifiedOrig);
						}
					}
                    else
                    {
                        // Every entry at index 3 or beyond in the sorted order is removed together
                        // with its contents.
                        FileUtils.deleteRecursively( caches[i] );
                    }
                }
            }
        }
        
        // A root without cachecheck.dat is removed entirely, including one just created above.
        final File cacheFlagFile = new File( cacheRoot, "cachecheck.dat" );
        if ( cacheFlagFile.exists() == false )
        {
            FileUtils.deleteRecursively( cacheRoot );
        }

        return true;
    }

	public static File getCacheSubdir(Context context, String contentKey)
	{
		// Resolves to <files dir>/mor_cache/<contentKey>.
		return new File(getCacheRoot(context), contentKey);
	}

	public static File getExternalCacheRoot( Context context ) {
		// called for its side effect of creating the app's external files directory
		context.getExternalFilesDir(null);
		// Builds Android/data/<package name> under the external storage root.
		return new File(
		  Environment.getExternalStorageDirectory(),
		  CommonUtils.newBuilderOf( "Android/data/" )
		    .append( context.getPackageName() )
		    .toString()
		);
	}

	public static File getTemporaryDir(Context context, String contentKey)
	{
		final StringBuilder presPathBuilder =
				CommonUtils.newBuilderOf( CACHE_ROOT_NAME )
				.append( File.separator )
				.append( contentKey );
		// Resolves to <files dir>/mor_cache/<contentKey>/Temporary.
		return new File(
				context.getFilesDir(),
				CommonUtils.appendTwoAndBuild( presPathBuilder, File.separator, "Temporary" ) );
	}

	public static File getConvTempDir(Context context, String contentKey)
	{
		final StringBuilder presPathBuilder =
				CommonUtils.newBuilderOf( CACHE_ROOT_NAME )
				.append( File.separator )
				.append( contentKey )
				.append( "_conv_temp_" );
		// The suffix is appended to the key itself, e.g. key "abc" gives mor_cache/abc_conv_temp_.
		// The directory therefore sits beside the per-content directory instead of inside it.
		return new File(
				context.getFilesDir(),
				presPathBuilder.toString() );
	}
	/**
	 * Shared by getCacheRoot, getTemporaryDir and getConvTempDir, so every cache path stays under
	 * the same directory.
	 */
	public static final String CACHE_ROOT_NAME = "mor_cache";
	public static File getCacheRoot(Context context)
	{
		return new File(
				context.getFilesDir(),
				CACHE_ROOT_NAME );
	}

}
