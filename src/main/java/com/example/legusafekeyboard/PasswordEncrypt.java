/*
 * Wraps a native library that keeps password text for each field id, loaded once when the class is
 * first used, with every public method forwarding to a private native counterpart. The constructor
 * registers the id with the native side. Edits then append or delete characters by position or
 * range, GetPass and GetHash read the result back, and Destructor calls the native teardown.
 */
package com.example.legusafekeyboard;

public class PasswordEncrypt
{
    static
    {
        // The static block runs once, when the class loads and before any constructor, so the
        // native methods are bound before init is called.
        System.loadLibrary("PasswordEncrypt");
    }

    private native void init(int id);
    private native void destructor();
    private native void setKey(String desKey);
    private native String getPass(int id);
    private native void appendPass(int ascii, int position, int id);
    private native void deletePass(int position, int id);
    private native void deleteAll(int position, int id);

    private native void appendPassString(int ascii, int startPosition, int endPosition, int id);
    private native void deletePassString(int startPosition, int endPosition, int id);
    private native String getHash(int id);
    public PasswordEncrypt(int id)
    {
        init(id);
    }
    public void Destructor()
    {
        destructor();
    }
    public void SetKey(String desKey)
    {
        // Only keys of 1 to 8 characters reach the native side; for example, an empty or
        // 9-character key makes the call return with no effect and no error.
        if(desKey.length() == 0 || desKey.length() > 8)
        {
            return;
        }
        else
        {
            setKey(desKey);
        }
    }
    public String GetPass(int id)
    {
        String tempString = getPass(id);
        // An empty native result comes back as a literal empty string, and any other value is
        // returned as produced.
        if(tempString.length() == 0)
        {
            return "";
        }
        return tempString;
    }

    public String GetHash(int id)
    {
        String tempString = getHash(id);
        if(tempString.length() == 0)
        {
            return "";
        }
        return tempString;
    }

    public void AppendPass(int ascii, int position, int id)
    {
        appendPass(ascii, position, id);
    }
    public void DeletePass(int position, int id)
    {
        deletePass(position, id);
    }
    public void DeleteAll(int position, int id)
    {
        deleteAll(position, id);
    }





    public void AppendPassString(int ascii, int startPosition, int endPosition, int id)
    {
        appendPassString(ascii, startPosition, endPosition, id);
    }
    public void DeletePassString(int startPosition, int endPosition, int id)
    {
        deletePassString(startPosition, endPosition, id);
    }

}
