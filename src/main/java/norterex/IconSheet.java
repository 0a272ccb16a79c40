package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.jetbrains.annotations.NotNull;

/**
 * Cuts an image into equal tiles. Each tile gets back its own slice of the source alpha or mask
 * data.
 */
public class IconSheet {
  private final Device device;
  private final Image sourceImage;
  private final int cellHeight;
  private final int cellWidth;
  private final ImageData sourceData;
  private final Object[][] alphaTiles;
  private final Object[][] maskTiles;
  
  public IconSheet(@NotNull Image image, int cellHeight, int cellWidth, int itemCount) {
    this.device = image.getDevice();
    this.cellHeight = cellHeight;
    this.cellWidth = cellWidth;
    
    this.sourceData = image.getImageData();
    this.alphaTiles = splitChannel(this.sourceData.alphaData);
    this.maskTiles = splitChannel(this.sourceData.maskData);
    
    // This copy is stripped of transparency for drawing, while sourceData keeps the original
    // channels.
    ImageData data = image.getImageData();
    data.maskData = null;
    data.transparentPixel = -1;
    data.alphaData = null;
    data.alpha = -1;
    
    this.sourceImage = new Image(image.getDevice(), data);
    Fonts.getResources().registerImage(this.sourceImage);
  }
  
  @NotNull
  public Image getTile(int xIndex, int yIndex) {
    Image image = new Image(this.device, this.cellWidth, this.cellHeight);
    
    GC gc = new GC(image);
    // xIndex picks the row and yIndex the column. With 16x16 cells, (1,2) copies from source point
    // (32,16).
    gc.drawImage(this.sourceImage, this.cellWidth * yIndex, this.cellHeight * xIndex, this.cellWidth, this.cellHeight, 0, 0, this.cellWidth, this.cellHeight);

    
    gc.dispose();
    
    ImageData data = image.getImageData();
    image.dispose();
    
    // restore the tile's part of the source transparency
    switch (this.sourceData.getTransparencyType()) {
      case SWT.TRANSPARENCY_ALPHA:
        data.alphaData = (byte[])this.alphaTiles[xIndex][yIndex];
        break;
      case SWT.TRANSPARENCY_MASK:
        data.maskData = (byte[])this.maskTiles[xIndex][yIndex];
        break;
      case SWT.TRANSPARENCY_PIXEL:
        data.transparentPixel = this.sourceData.transparentPixel;
        break;
    } 
    
    // Each call creates a new, tracked image.
    Image result = new Image(this.device, data);
    Fonts.getResources().registerImage(result);
    
    return result;
  }
  
  /**
   * The tile at the given row and column; see getTile.
   */
  @NotNull
  public Image getImage(int row, int column) {
    return getTile(row, column);
  }

  @NotNull
  public Image icon(int row, int column) {
    return getTile(row, column);
  }

  private Object[][] splitChannel(byte[] channel) {
    if (channel == null) {
      return null;
    }
    return splitTiles(channel, this.sourceData.width, this.sourceData.height, this.cellWidth, this.cellHeight);
  }

  
  // Splits a per-pixel channel into one byte array per tile, indexed [row][column].
  @NotNull
  private static Object[][] splitTiles(@NotNull byte[] pixelData, int pixelWidth, int pixelHeight, int tileWidth, int tileHeight) {
    // The channel must hold exactly one byte per pixel.
    Guard.requireEqual(pixelData.length, pixelWidth * pixelHeight);
    Object[][] tiles = new Object[pixelHeight / tileHeight][pixelWidth / tileWidth];

    
    for (int i = 0; i < pixelData.length; i++) {
      int tileX = i % pixelWidth;
      int tileY = i / pixelWidth;
      int tileIndexX = tileX / tileWidth;
      int tileIndexY = tileY / tileHeight;
      // With a width of 32 and 16x16 tiles, i=40 gives x 8 and y 1, tile [0][0], offset 24.
      int tileOffset = (tileY - tileIndexY * tileHeight) * tileWidth + tileX - tileIndexX * tileWidth;
      
      byte[] tileData = (byte[])tiles[tileIndexY][tileIndexX];
      if (tileData == null) {
        tileData = new byte[tileWidth * tileHeight];
        tiles[tileIndexY][tileIndexX] = tileData;
      } 
      tileData[tileOffset] = pixelData[i];
    } 
    
    return tiles;
  }
}
