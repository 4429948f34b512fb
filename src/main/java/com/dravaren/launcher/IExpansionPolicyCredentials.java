package com.dravaren.launcher;

/**
 * Credentials that a policy may need for the expansion file download.
 */
public interface IExpansionPolicyCredentials
{
}
