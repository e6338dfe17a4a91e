/*
 * One country and its ISD code, as getAllCountry lists them.
 */
package com.dornelio.mobile.locator.classes;

public class CountryClass
{
    public String country;
    public String isd_code;
}
