/*
 * An ISD code and its country, returned by getISDDetailByCode or getISDDetailByCountry.
 */
package com.dornelio.mobile.locator.classes;

public class ISDCountryClass
{
    public String isd_code;
    public String country;
}
