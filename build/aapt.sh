#!/bin/bash
# Unpacks the AAR dependencies: their classes join target/classes, their res dirs join aapt's overlay list.
set -e
T=android/target; mkdir -p $T/classes $T/aar-res $T/generated-sources/r
RES=(-S src/main/res); PKGS=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar-res/$n; rm -rf $d; mkdir -p $d
  unzip -qo $a -d $d 'classes.jar' 'res/*' AndroidManifest.xml 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/MANIFEST.MF' 2>/dev/null
  if ls $d/res/values*/*.xml >/dev/null 2>&1; then
    # aapt reads a format on an android: attr in a styleable as a second definition, and knows no <id> tag
    sed -i -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values*/*.xml
  fi
  # aapt wants an id declared (@+id) before a plain @id reference to it
  ls $d/res/layout*/*.xml >/dev/null 2>&1 && sed -i 's|"@id/|"@+id/|g' $d/res/layout*/*.xml
  [ -d $d/res ] && RES+=(-S $d/res)
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
PKGS+=(com.sollezo.core com.sollezo.baseball com.sollezo.teams com.sollezo.tickets com.sollezo.loyalty)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_ --non-constant-id
mkdir -p $T/classes/com/android/tools $T/assets
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.sollezo.toros_tij
P
