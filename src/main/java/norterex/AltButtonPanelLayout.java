package norterex;

class AltButtonPanelLayout extends PanelLayout {

  final ButtonPanel owner;

  AltButtonPanelLayout( ButtonPanel owner ) {
    super( owner );
    this.owner = owner;
  }

  /**
   * With dismissal on the right the order is OTHER, THIRD, a gap, FIRST; otherwise FIRST, a gap,
   * THIRD, OTHER.
   */
  @Override
  public void layout( GridHelper gridHelper ) {
    if( owner.isDismissalOnRight() ) {
      addControls( owner.otherButtons, gridHelper );
      addControls( owner.thirdButtons, gridHelper );
      startSection();
      addControls( owner.firstButtons, gridHelper );
    } else {
      addControls( owner.firstButtons, gridHelper );
      startSection();
      addControls( owner.thirdButtons, gridHelper );
      addControls( owner.otherButtons, gridHelper );
    }
  }

}
