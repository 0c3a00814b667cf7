package zzw.library.bean;

/**
 * A media URL sent as {origin} (small and medium stay out while null).
 */
public class VideoBean extends AddCircleRequest.ImageEntity {
}
