package norterex;

class ButtonPanelLayout extends PanelLayout {

  final ButtonPanel owner;

  ButtonPanelLayout( ButtonPanel owner ) {
    super( owner );
    this.owner = owner;
  }

  /**
   * With dismissal on the right the order is OTHER, SECOND, a 24-wide gap, THIRD, FIRST; otherwise
   * OTHER, a section gap, FIRST, SECOND, THIRD.
   */
  @Override
  public void layout( GridHelper gridHelper ) {
    if( owner.isDismissalOnRight() ) {
      addControls( owner.otherButtons, gridHelper );
      addControls( owner.secondButtons, gridHelper );
      startGappedSection();
      addControls( owner.thirdButtons, gridHelper );
      addControls( owner.firstButtons, gridHelper );
    } else {
      addControls( owner.otherButtons, gridHelper );
      startSection();
      addControls( owner.firstButtons, gridHelper );
      addControls( owner.secondButtons, gridHelper );
      addControls( owner.thirdButtons, gridHelper );
    }
  }

}
