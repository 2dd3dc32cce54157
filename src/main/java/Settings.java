/*
 * Holds the game's options, identity, first-start time and two top scores in static fields, and
 * keeps them as a single record of the RecordStore named by STORE_NAME. load first resets every
 * field to its default, then overwrites the fields from record 1 when the store has a record. save
 * writes the same fields in the same order and replaces or adds that record. The setters change
 * only memory, so a value outlives a restart only after a later save. Any exception in load or
 * save is caught and ends that call without a message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's settings and top scores, kept as one record in a RecordStore so that they survive a
 * restart. load restores them, and save writes them back.
 */
public class Settings
{
    private static final String STORE_NAME = "settings";
    
    /**
     * Defaults to 5. LevelForm selects choice index difficulty - 1, so the default 5 highlights
     * the fifth of its nine items.
     */
    private static int difficulty;
    private static int gameMode;
    private static String playerName;
    private static String playerLocation;
    private static boolean soundOn;
    private static int submitOption;
    /**
     * Whole minutes since the epoch at the first start, or -1 until that is recorded.
     */
    private static long startTime;
    private static int classicScore;
    private static int collectorScore;
    
    /**
     * Sets every value to its default, then to what the store holds, if it holds anything.
     */
    public static void load()
    {
        difficulty = 5;
        gameMode = GameCanvas.MODE_ITEMS;
        playerName = "";
        playerLocation = "";
        soundOn = true;
        submitOption = 1;
        startTime = -1;
        classicScore = 0;
        collectorScore = 0;
        
        try
        {
            // Opening with create set to true makes an empty store on the first run. The
            // getNumRecords check below then fails and the defaults stay.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            
            if (store.getNumRecords() > 0)
            {
                // These reads must follow save's write order field for field. If the record ends
                // early, the EOF exception keeps the fields already read and leaves the rest at
                // the defaults set above.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                difficulty = in.readInt();
                gameMode = in.readInt();
                playerName = in.readUTF();
                playerLocation = in.readUTF();
                soundOn = in.readBoolean();
                submitOption = in.readInt();
                startTime = in.readLong();
                classicScore = in.readInt();
                collectorScore = in.readInt();
            }
            
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
    
    public static void save()
    {
        try
        {
            // The record is 33 bytes plus the encoded length of name and location: 4 and 4 for
            // difficulty and mode, 2 for each string's length prefix, 1 for sound, 4 for
            // submitOption, 8 for startTime, and 4 and 4 for the scores. With name "Ann Lee" and
            // location "Leeds" it is 33 + 7 + 5 = 45 bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(difficulty);
            out.writeInt(gameMode);
            out.writeUTF(playerName);
            out.writeUTF(playerLocation);
            out.writeBoolean(soundOn);
            out.writeInt(submitOption);
            out.writeLong(startTime);
            out.writeInt(classicScore);
            out.writeInt(collectorScore);
            byte[] record = bytes.toByteArray();
            
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            
            // Record 1 is overwritten when it exists and added otherwise, so the store holds only
            // the one record that load reads.
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, record, 0, record.length);
            }
            else
            {
                store.addRecord(record, 0, record.length);
            }
            
            store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }
    
    public static int getDifficulty()
    {
        return difficulty;
    }
    
    public static void setDifficulty(int aDifficulty)
    {
        difficulty = aDifficulty;
    }
    
    public static int getGameMode()
    {
        return gameMode;
    }
    
    public static void setGameMode(int aMode)
    {
        gameMode = aMode;
    }
    
    public static String getPlayerName()
    {
        return playerName;
    }
    
    public static void setPlayerName(String aName)
    {
        playerName = aName;
    }
    
    public static String getPlayerLocation()
    {
        return playerLocation;
    }
    
    public static void setPlayerLocation(String aLocation)
    {
        playerLocation = aLocation;
    }
    
    public static boolean getSoundOn()
    {
        return soundOn;
    }
    
    public static void setSound(boolean aOn)
    {
        soundOn = aOn;
    }
    
    public static int getSubmitOption()
    {
        return submitOption;
    }
    
    public static void setSubmitOption(int aValue)
    {
        submitOption = aValue;
    }
    
    public static long getStartTime()
    {
        return startTime;
    }
    
    public static void setStartTime(long aTime)
    {
        startTime = aTime;
    }
    
    public static int getClassicScore()
    {
        return classicScore;
    }
    
    public static void setClassicScore(int aScore)
    {
        classicScore = aScore;
    }
    
    public static int getCollectorScore()
    {
        return collectorScore;
    }
    
    public static void setCollectorScore(int aScore)
    {
        collectorScore = aScore;
    }
}
