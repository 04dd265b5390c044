/*
 * A Runnable that closes the reader's main menu when run, so the close can be handed to anything
 * that runs Runnables.
 */
package jp.co.telteno.android.comicsurfing;

/**
 * メニュー閉じる時のタスク.
 * <p>
 */
class CloseMainMenuTask implements Runnable
{
    final BSReader				reader;

    CloseMainMenuTask( BSReader reader )
    {
        this.reader = reader;
    }

    @Override 
    public void run()
    {
        reader.closeMainMenu();
    }
}
