package app.ads.unit;

// What the destroy observers of a unit are handed.
public class AdPayload {
}
