#!/bin/bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied into <build>/aar,
# puts their classes on the classpath and has Debian's aapt make R (for the app and every library
# package) and the resource apk that Robolectric reads.
set -e
out=$1
cd "$(dirname "$0")/.."
un=$out/aar-unpacked
mkdir -p "$out/classes" "$out/generated-sources/r"
if [ ! -d "$un" ]; then
  for f in "$out"/aar/*.aar; do
    d=$un/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
    done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects three forms that newer AARs use.
      find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  done
fi
res=(); pkgs=
for d in "$un"/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
rm -rf "$out/r-new" && mkdir -p "$out/r-new"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r-new" --extra-packages "${pkgs#:}" \
  -F "$out/resources.ap_" "${assets[@]}"
# Only changed R files are replaced, so an unchanged build does not recompile them.
(cd "$out/r-new" && find . -name '*.java') | while read -r f; do
  cmp -s "$out/r-new/$f" "$out/generated-sources/r/$f" || { mkdir -p "$(dirname "$out/generated-sources/r/$f")"; cp "$out/r-new/$f" "$out/generated-sources/r/$f"; }
done
