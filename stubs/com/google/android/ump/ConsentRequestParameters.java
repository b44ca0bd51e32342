/*
 * Stand-in for the consent SDK's ConsentRequestParameters, which no registry serves: the stand-in
 * has no server to send parameters to, so it holds none.
 */
package com.google.android.ump;

public class ConsentRequestParameters
{
    public static class Builder
    {
        public ConsentRequestParameters build()
        {
            return new ConsentRequestParameters();
        }
    }
}
